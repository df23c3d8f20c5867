/*
 * Reads and writes an action record as tag 13, then its string fields, a nested Resource and a
 * nested Dictionary, in one fixed order that both directions follow. actionCode is not written;
 * setActionType rebuilds it from actionType on every read. Nested objects go through readObject
 * and writeObject, so they share the stream's back-reference context.
 */
package com.lorvevel.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class Action extends SerialObject
{
    public String name = "";
    public String label = "";
    public String text = "";
    public String value = "";
    public String extra = "";
    public String actionType = "";
    public int actionCode = 0;
    public String target = "";
    public String reference = "";
    public Resource resource = null;
    public String payload = "";
    public Dictionary dictionary;
    public String note = "";

    /**
     * readTyped has already consumed the tag byte, so reading starts at the first string.
     */
    protected void readContents(DataInputStream dis, StructFactory factory, Hashtable context) throws IOException
    {
        this.name = dis.readUTF();
        this.label = dis.readUTF();
        this.text = dis.readUTF();
        this.value = dis.readUTF();
        this.extra = dis.readUTF();
        // Using the setter keeps actionCode in step with the decoded type name.
        setActionType(dis.readUTF());
        this.target = dis.readUTF();
        this.reference = dis.readUTF();
        this.resource = ((Resource)SerialObject.readObject(dis, factory, context));
        this.payload = dis.readUTF();
        this.dictionary = ((Dictionary)SerialObject.readObject(dis, factory, context));
    }

    @Override
    protected boolean writeContents(DataOutputStream dos, StructFactory factory, Hashtable context) throws IOException
    {
        // Fields carry no names in the stream, so any change to this order must be made in
        // readContents too.
        dos.writeByte(13);
        dos.writeUTF(this.name);
        dos.writeUTF(this.label);
        dos.writeUTF(this.text);
        dos.writeUTF(this.value);
        dos.writeUTF(this.extra);
        dos.writeUTF(this.actionType);
        dos.writeUTF(this.target);
        dos.writeUTF(this.reference);

        SerialObject.writeObject(this.resource, dos, factory, context);

        dos.writeUTF(this.payload);

        SerialObject.writeObject(this.dictionary, dos, factory, context);

        return false;
    }

    public void setActionType(String sType)
    {
        // Example: "sms" gives 5 and "video" gives 0; null also gives 0 and is stored as
        // actionType unchanged.
        if (sType == null)
            this.actionCode = 0;
        else if (sType.equals("bbapi"))
            this.actionCode = 1;
        else if (sType.equals("browser"))
            this.actionCode = 2;
        else if (sType.equals("click"))
            this.actionCode = 3;
        else if (sType.equals("call"))
            this.actionCode = 4;
        else if (sType.equals("sms"))
            this.actionCode = 5;
        else if (sType.equals("email"))
            this.actionCode = 6;
        else if (sType.equals("richcontent"))
            this.actionCode = 7;
        else
            this.actionCode = 0;

        this.actionType = sType;
    }
}
