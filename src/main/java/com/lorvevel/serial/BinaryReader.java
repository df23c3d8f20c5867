/*
 * Supplies a custom way to pull a raw byte block from an input stream.
 */
package com.lorvevel.serial;

import java.io.DataInputStream;

public interface BinaryReader
{
    byte[] readBytes(DataInputStream input);
}
