package com.calreren.sdk.keypr;

public final class KeyprHelper {}
