package com.galvarex;

public class MabDefines
{
    public static final boolean LOGGING_ENABLED = true;
}
