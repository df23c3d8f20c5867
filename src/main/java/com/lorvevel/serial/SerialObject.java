/*
 * Provides the tagged binary format shared by all serial values. Each value starts with a one-byte
 * tag: readTyped picks the class from it and the subclass reads its fields, while writeObject
 * writes either a back-reference or the tag and fields through writeContents. A context table,
 * fresh for each top-level serialize, deserialize or read, numbers objects in the order they are
 * first met, so writer and reader must assign indices in the same sequence. Writing clears each
 * object's modified flag and reports whether it was set.
 */
package com.lorvevel.serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public abstract class SerialObject
{
    /**
     * Set by markModified and cleared by consumeModified(true); writeObject reports it for the
     * object it writes.
     */
    protected boolean modified = false;
    /**
     * Shared by every subclass; when true, readContents methods print each decoded value to
     * standard output.
     */
    protected static boolean debug = false;

    protected void markModified()
    {
        this.modified = true;
    }

    // Returns the current flag and clears it when asked to.
    protected boolean consumeModified(boolean includeChildren)
    {
        boolean res = this.modified;
        // With false the flag is left as it is, so only a call with true resets it.
        this.modified = (includeChildren ? false : this.modified);
        return res;
    }

    protected abstract boolean writeContents(DataOutputStream dos, StructFactory factory, Hashtable context)
            throws IOException;

    public static SerialObject deserialize(byte[] buffer, StructFactory factory)
    {
        return deserialize(buffer, 0, buffer.length, factory);
    }

    /**
     * Any error, including truncated input, is printed and turns into a null return; a valid
     * stream holding a null value also yields null.
     */
    public static SerialObject deserialize(byte[] buffer, int offset, int len, StructFactory factory)
    {
        SerialObject object = null;
        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer, offset, len);
            DataInputStream dis = new DataInputStream(bais);
            Hashtable context = new Hashtable();
            object = readObject(dis, factory, context);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return object;
    }

    public static SerialObject read(DataInputStream dis, StructFactory factory)
            throws IOException
    {
        byte type = dis.readByte();
        Hashtable context = new Hashtable();
        return readTyped(type, dis, factory, context);
    }

    protected static SerialObject readObject(DataInputStream dis, StructFactory factory, Hashtable context)
            throws IOException
    {
        byte type = dis.readByte();
        return readTyped(type, dis, factory, context);
    }

    public static SerialObject readTyped(byte type, DataInputStream dis, StructFactory factory, Hashtable context)
            throws IOException
    {
        SerialObject result = null;
        SerialObject newInstance;
        switch (type)
        {
            case 11:
                // reference to an object already read, by its index in the context
                short index = dis.readShort();
                result = (SerialObject)context.get(new Integer(index));
                break;
            case 4:
                result = newInstance = new ListValue();
                // Registering before readContents gives the container a lower index than its
                // members, matching writeObject, which numbers an object before writing its
                // contents.
                context.put(new Integer(context.size()), result);
                ((ListValue)newInstance).readContents(dis, factory, context);
                break;
            case 5:
                result = newInstance = new Dictionary();
                context.put(new Integer(context.size()), result);
                ((Dictionary)newInstance).readContents(dis, factory, context);
                break;
            case 2:
                result = newInstance = new StringValue("");
                context.put(new Integer(context.size()), result);
                ((StringValue)newInstance).readContents(dis, factory, context);
                break;
            case 1:
                result = newInstance = new IntValue(0);
                context.put(new Integer(context.size()), result);
                ((IntValue)newInstance).readContents(dis, factory, context);
                break;
            case 7:
                result = newInstance = new Resource();
                context.put(new Integer(context.size()), result);
                ((Resource)newInstance).readContents(dis, factory, context);
                break;
            case 13:
                result = newInstance = new Action();
                context.put(new Integer(context.size()), result);
                ((Action)newInstance).readContents(dis, factory, context);
                break;
            case 9:
                result = newInstance = new Widget();
                context.put(new Integer(context.size()), result);
                ((Widget)newInstance).readContents(dis, factory, context);
                break;
            case 10:
                // reserve the slot first so the indices of the members stay in order
                int newIndex = context.size();
                // Example: with 3 objects already read, the struct takes index 3 and its member
                // list, read next, takes 4.
                context.put(new Integer(newIndex), new Integer(0));
                int structType = dis.readByte();
                ListValue children = (ListValue)readObject(dis, factory, context);
                result = children;
                if (factory != null)
                {
                    // With a factory, the factory's struct is both stored and returned; without
                    // one, the member list itself is.
                    result = factory.makeStruct(structType, children);
                    context.put(new Integer(newIndex), result);
                }
                else
                {
                    context.put(new Integer(newIndex), result);
                }
            // Tags 0, 3, 6, 8 and 12, and any tag not listed, leave the result null; writeObject
            // emits 0 for a null object.
            case 6:
            case 8:
            case 12:
            case 0:
            case 3:
        }
        return result;
    }

    public static boolean writeObject(SerialObject object, DataOutputStream dos, StructFactory factory, Hashtable context)
            throws IOException
    {
        boolean wasModified = false;
        if (object == null)
        {
            dos.write(0);
        }
        else
        {
            // The lookup uses equals and hashCode, so a later IntValue or StringValue equal to one
            // already written goes out as a back-reference to it.
            Integer id = (Integer)context.get(object);
            if (id != null)
            {
                dos.writeByte(11);
                dos.writeShort(id.intValue());
            }
            else
            {
                int newId = context.size();
                // The id is assigned before writeContents so nested objects get higher ids, in the
                // same order readTyped assigns them.
                context.put(object, new Integer(newId));
                wasModified = object.writeContents(dos, factory, context);
            }
            // This also runs for back-references and clears their flag; where writeContents
            // already cleared it, it adds nothing.
            wasModified |= object.consumeModified(true);
        }

        return wasModified;
    }

    public final byte[] serialize(StructFactory factory)
            throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        writeObject(this, dos, factory, new Hashtable());
        return baos.toByteArray();
    }

    public static byte[] serialize(SerialObject object, StructFactory factory)
            throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        writeObject(object, dos, factory, new Hashtable());
        return baos.toByteArray();
    }

    public static void writeBytes(DataOutputStream dos, byte[] buffer)
            throws IOException
    {
        if (buffer == null)
        {
            dos.writeInt(0);
        }
        else
        {
            dos.writeInt(buffer.length);
            dos.write(buffer);
        }
    }

    public static byte[] readBytes(DataInputStream dis)
            throws IOException
    {
        int len = dis.readInt();
        if (len < 0) throw new IOException("Invalid byte array length: " + len);
        // Reading in chunks of at most 8192 bytes avoids sizing a buffer from the declared length
        // up front. Example: length 20000 is read as 8192, 8192 and 3616 when each read fills its
        // chunk, and length 0 returns an empty array.
        int chunkSize = Math.min(len, 8192);
        ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int total = 0;
        while (total < len)
        {
            int readnow = dis.read(chunk, 0, Math.min(chunk.length, len - total));
            // End of stream before len bytes have arrived fails the read.
            if (readnow == -1) throw new IOException();
            data.write(chunk, 0, readnow);
            total += readnow;
        }
        return data.toByteArray();
    }
}
