package com.jieli.jl_phone;

public final class R {
    private R() {}
}
