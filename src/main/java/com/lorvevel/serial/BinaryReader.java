package com.lorvevel.serial;

import java.io.DataInputStream;

public abstract interface BinaryReader
{
    /**
     * Lets a Widget replace the default length-prefixed read of its image and icon bytes.
     */
    public abstract byte[] readBytes(DataInputStream input);
}
