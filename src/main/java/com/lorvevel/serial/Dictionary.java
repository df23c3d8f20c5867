/*
 * Serializes a key–value table as tag 5, then alternating key and value objects, then end tag 6.
 * In memory, keys are IntValue objects or plain Strings. String keys are wrapped in a StringValue
 * on write and unwrapped with toString on read, so lookups by Java string keep working.
 */
package com.lorvevel.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class Dictionary extends SerialObject
{
    private Hashtable entries = new Hashtable();

    @Override
    protected boolean writeContents(DataOutputStream dos, StructFactory factory, Hashtable context) throws IOException
    {
        dos.writeByte(5);
        for (Enumeration e = this.entries.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            if ((key instanceof IntValue))
                SerialObject.writeObject((IntValue)key, dos, factory, context);
            else if ((key instanceof String))
                SerialObject.writeObject(new StringValue((String)key), dos, factory, context);
            SerialObject.writeObject((SerialObject)this.entries.get(key), dos, factory, context);
        }
        dos.writeByte(6);

        return consumeModified(true);
    }

    protected void readContents(DataInputStream dis, StructFactory factory, Hashtable context) throws IOException
    {
        boolean done = false;
        do {
            // The loop ends only by returning on tag 6; any other byte is the tag of a key object.
            byte type = dis.readByte();
            if (type == 6)
                return;
            SerialObject key = readTyped(type, dis, factory, context);
            SerialObject value = readObject(dis, factory, context);
            // A key of any other type is read and its value consumed, but the pair is not stored.
            if ((key instanceof IntValue))
                this.entries.put(key, value);
            else if ((key instanceof StringValue))
                this.entries.put(key.toString(), value);
        }
        while (!done);
    }
}
