/*
 * Holds an ordered list of serial objects, written as tag 4, each element in turn, then end tag 6;
 * reading appends elements until that end tag. Adding marks the list modified, so the next write
 * reports a change.
 */
package com.lorvevel.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ListValue extends SerialObject
{
    private Vector items;

    public ListValue()
    {
        this.items = new Vector();
    }

    public void add(SerialObject obj)
    {
        markModified();
        this.items.addElement(obj);
    }

    public SerialObject get(int index)
    {
        // An index outside 0 to size minus one throws, as Vector.elementAt does.
        return (SerialObject)this.items.elementAt(index);
    }

    @Override
    public boolean writeContents(DataOutputStream dos, StructFactory factory, Hashtable context) throws IOException
    {
        dos.writeByte(4);
        for (int i = 0; i < this.items.size(); i++) {
            SerialObject.writeObject((SerialObject)this.items.elementAt(i), dos, factory, context);
        }
        dos.writeByte(6);

        return consumeModified(true);
    }

    protected void readContents(DataInputStream dis, StructFactory factory, Hashtable context) throws IOException
    {
        boolean done = false;
        do {
            // Masking and casting back to byte hands readTyped the same tag value as the raw byte.
            int type = dis.readByte() & 0xFF;
            if (type == 6)
                return;
            this.items.addElement(readTyped((byte)type, dis, factory, context));
        }
        while (!done);
    }
}
