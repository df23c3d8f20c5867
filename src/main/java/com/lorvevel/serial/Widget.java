/*
 * Serializes a widget as tag 9, then nested values and two raw byte blocks, in an order
 * readContents follows exactly: x, y, title, caption, image, color, size, width, index, flags,
 * mode, icon. Nested IntValue and StringValue fields may be null; writeObject encodes null as tag
 * 0 and readTyped restores it as null.
 */
package com.lorvevel.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class Widget extends SerialObject
{
    /**
     * Only this field starts non-null; after a read it holds whatever the stream gave, which may
     * be null.
     */
    public IntValue index = new IntValue(0);
    public IntValue x;
    public IntValue y;
    public StringValue title;
    public StringValue caption;
    public byte[] image;
    public IntValue color;
    public IntValue size;
    public IntValue width;
    public IntValue flags;
    public IntValue mode;
    public byte[] icon;
    /**
     * When set, it replaces the length-prefixed format for image and icon on reads only, so it
     * must consume exactly the bytes writeBytes produced or every later field is misread.
     */
    private BinaryReader reader;

    @Override
    protected boolean writeContents(DataOutputStream dos, StructFactory factory, Hashtable context)
            throws IOException
    {
        dos.writeByte(9);
        writeObject(this.x, dos, factory, context);
        writeObject(this.y, dos, factory, context);
        writeObject(this.title, dos, factory, context);
        writeObject(this.caption, dos, factory, context);
        writeBytes(dos, this.image);
        writeObject(this.color, dos, factory, context);
        writeObject(this.size, dos, factory, context);
        writeObject(this.width, dos, factory, context);
        // index comes after width rather than next to x and y; moving it here needs the same move
        // in readContents.
        writeObject(this.index, dos, factory, context);
        writeObject(this.flags, dos, factory, context);
        writeObject(this.mode, dos, factory, context);
        writeBytes(dos, this.icon);

        return consumeModified(true);
    }

    protected void readContents(DataInputStream dis, StructFactory factory, Hashtable context) throws IOException
    {
        this.x = ((IntValue)readObject(dis, factory, context));
        this.y = ((IntValue)readObject(dis, factory, context));
        this.title = ((StringValue)readObject(dis, factory, context));
        this.caption = ((StringValue)readObject(dis, factory, context));
        if (this.reader != null)
            this.image = this.reader.readBytes(dis);
        else
            this.image = SerialObject.readBytes(dis);
        this.color = ((IntValue)readObject(dis, factory, context));
        this.size = ((IntValue)readObject(dis, factory, context));
        this.width = ((IntValue)readObject(dis, factory, context));
        this.index = ((IntValue)readObject(dis, factory, context));
        this.flags = ((IntValue)readObject(dis, factory, context));
        this.mode = ((IntValue)readObject(dis, factory, context));
        if (this.reader != null)
            this.icon = this.reader.readBytes(dis);
        else
            this.icon = SerialObject.readBytes(dis);
    }
}
