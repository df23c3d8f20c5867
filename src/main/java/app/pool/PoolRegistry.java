/*
 * Maps each class to one ListPool, keeping the first pool registered for it, and can empty every
 * registered pool at once.
 */
package app.pool;

import java.util.HashMap;
import java.util.Iterator;

public class PoolRegistry
{
    private HashMap pools = new HashMap();

    public ListPool registerPool(Class cls, ListPool pool)
    {
        ListPool p = (ListPool)this.pools.get(cls);
        // A later registration never replaces a pool; the return is null when this call stored the
        // pool, and the existing pool otherwise.
        if (p == null)
            this.pools.put(cls, pool);
        return p;
    }

    public ListPool getPool(Class cls)
    {
        return (ListPool)this.pools.get(cls);
    }

    public void clearAll()
    {
        for (Iterator i = this.pools.values().iterator(); i.hasNext(); )
            ((ListPool)i.next()).clear();
    }
}
