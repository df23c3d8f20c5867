/*
 * Converts between tag 10 stream entries and application structs. The base makeStruct always
 * throws, so decoding a struct with a factory needs a subclass; the base getTypeCode gives -1 and
 * getChildren gives null.
 */
package com.lorvevel.serial;

public class StructFactory
{
    public StructNode makeStruct(int structType, ListValue children)
    {
        try
        {
            throw new Throwable("Mobilet " + getClass().getName() +
                    " must implement Method: makeStruct(int, MitrVector) ");
        }
        catch (Throwable e)
        {
            // rethrow lets the checked Throwable escape without a throws clause, because the cast
            // to T is unchecked at run time.
            throw rethrow(e);
        }
    }

    public ListValue getChildren(StructNode structNode)
    {
        return null;
    }

    public int getTypeCode(StructNode structNode)
    {
        return -1;
    }

    // Rethrows the given throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause)
            throws T
    {
        throw (T)cause;
    }
}
