/*
 * Wraps a non-null string, written as tag 2 plus the two-byte-length modified UTF-8 form of
 * DataOutputStream.writeUTF. Equality, hashing and toString all use the text, so equal strings
 * share one context entry and toString gives the plain string that Dictionary stores.
 */
package com.lorvevel.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class StringValue extends SerialObject
{
    private String value = "";

    public StringValue(String s)
    {
        // Rejecting null keeps hashCode, equals and toString from failing later.
        if (s == null) {
            throw new NullPointerException("null in MitrString constructor");
        }
        this.value = s;
    }

    @Override
    public int hashCode()
    {
        return this.value.hashCode();
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    @Override
    public boolean equals(Object other)
    {
        return ((other instanceof StringValue)) && (this.value.equals(((StringValue)other).value));
    }

    @Override
    protected boolean writeContents(DataOutputStream dos, StructFactory factory, Hashtable context) throws IOException
    {
        dos.writeByte(2);
        if (this.value == null) this.value = "";
        dos.writeUTF(this.value);
        return consumeModified(true);
    }

    public void readContents(DataInputStream dis, StructFactory factory, Hashtable context) throws IOException
    {
        this.value = dis.readUTF();
        if (debug)
            System.out.print("MitrString:" + this.value + ":#:");
    }
}
