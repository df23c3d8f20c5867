/*
 * Keeps freed objects in a list and hands back the most recently freed one, calling create only
 * when none is idle.
 */
package app.pool;

import java.util.ArrayList;

public abstract class ListPool
{
    private ArrayList items = new ArrayList();

    public Object get()
    {
        int l = this.items.size();

        Object item;
        // Taking the last element avoids shifting the list; freeing one object twice makes get
        // return it twice.
        if (l != 0)
            item = this.items.remove(l - 1);
        else
            item = create();
        return item;
    }

    public void free(Object item)
    {
        this.items.add(item);
    }

    public int size()
    {
        return this.items.size();
    }

    public void clear()
    {
        this.items.clear();
    }

    protected abstract Object create();
}
