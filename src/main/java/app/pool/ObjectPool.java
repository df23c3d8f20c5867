/*
 * Reuses freed objects through a stack: get pops one and calls create when the pop yields null,
 * and free pushes the object back.
 */
package app.pool;

import app.base.util.collection.ObjectStack;

public abstract class ObjectPool
{
    private ObjectStack stack = new ObjectStack();

    public Object get()
    {
        Object obj = this.stack.pop();
        if (obj == null)
            obj = create();
        return obj;
    }

    public void free(Object obj)
    {
        this.stack.push(obj);
    }

    protected abstract Object create();
}
