/*
 * Wraps an int, written as tag 1 plus four big-endian bytes; equality and hashing go by the
 * number, so equal values match in the write context.
 */
package com.lorvevel.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class IntValue extends SerialObject
{
    private int value;

    public IntValue(int i)
    {
        this.value = i;
    }

    @Override
    public int hashCode()
    {
        // The hash is the int itself, since Integer.hashCode returns its value.
        Integer i = new Integer(this.value);
        return i.hashCode();
    }

    @Override
    public boolean equals(Object other)
    {
        return ((other instanceof IntValue)) && (this.value == ((IntValue)other).getValue());
    }

    public int getValue()
    {
        return this.value;
    }

    @Override
    protected boolean writeContents(DataOutputStream dos, StructFactory factory, Hashtable context) throws IOException
    {
        dos.writeByte(1);
        dos.writeInt(this.value);
        return consumeModified(true);
    }

    protected void readContents(DataInputStream dis, StructFactory factory, Hashtable context) throws IOException
    {
        this.value = dis.readInt();
        if (debug)
            System.out.print("MitrInteger:" + this.value + ":#:");
    }

    /**
     * Example: "42" gives 42, while "abc", null and "99999999999" all give 0, the same as "0".
     */
    public static int parse(String s)
    {
        int result = 0;
        try {
            result = Integer.parseInt(s);
        }
        catch (NumberFormatException e) {
        }
        return result;
    }
}
