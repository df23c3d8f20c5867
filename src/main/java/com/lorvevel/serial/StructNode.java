/*
 * Writes an application struct as tag 10, a one-byte type code and a ListValue of its members,
 * both taken from the factory, which must not be null.
 */
package com.lorvevel.serial;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public abstract class StructNode extends SerialObject
{
    @Override
    protected boolean writeContents(DataOutputStream dos, StructFactory factory, Hashtable context)
            throws IOException
    {
        dos.writeByte(10);
        int tag = factory.getTypeCode(this);
        // Only the low eight bits are written, so a code of -1 goes out as 0xFF and readByte
        // returns -1.
        dos.writeByte(tag);
        ListValue children = factory.getChildren(this);
        writeObject(children, dos, factory, context);
        return consumeModified(true);
    }
}
