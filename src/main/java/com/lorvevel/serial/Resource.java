/*
 * Serializes a named binary blob as tag 7, the name, an int type, a MIME type string and a
 * length-prefixed byte block, read back in that same order.
 */
package com.lorvevel.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class Resource extends SerialObject
{
    private String name;
    private byte[] data;
    private int type;
    private String mimeType;

    @Override
    protected boolean writeContents(DataOutputStream dos, StructFactory factory, Hashtable context)
            throws IOException
    {
        dos.writeByte(7);
        // A null name or MIME type is replaced in the object itself by an empty string before
        // writing, so it reads back as "".
        if (this.name == null) this.name = "";
        dos.writeUTF(this.name);
        dos.writeInt(this.type);
        if (this.mimeType == null) this.mimeType = "";
        dos.writeUTF(this.mimeType);
        // Null data is written as length 0, so it reads back as an empty array, not null.
        writeBytes(dos, this.data);

        return consumeModified(true);
    }

    protected void readContents(DataInputStream dis, StructFactory factory, Hashtable context) throws IOException
    {
        this.name = dis.readUTF();
        this.type = dis.readInt();
        this.mimeType = dis.readUTF();
        this.data = SerialObject.readBytes(dis);
        if (debug) {
            System.out.print("MitrResource:#:");
            System.out.print(new StringBuilder().append("name=").append(this.name).append(":").append("type=").append(this.type).append(":").append("length=").append(this.data == null ? 0 : this.data.length).append(":#:").toString());
        }
    }
}
