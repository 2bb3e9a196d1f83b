/*
 * Carries an optional payload of type T plus an absorbed flag that starts false and stays true
 * once absorbMessage is called; nothing clears it.
 */
package com.galvarex;

public class MabEventMessage<T>
{
    public MabEventMessage(T t)
    {
        data = t;
    }

    public MabEventMessage()
    {
        data = null;
    }

    public void absorbMessage()
    {
        absorbed = true;
    }
    public boolean wasAbsorbed()
    {
        return absorbed;
    }

    public void SetData(T t)
    {
        data = t;
    }
    public T GetData()
    {
        return data;
    }

    private boolean absorbed = false;
    private T data;
}
