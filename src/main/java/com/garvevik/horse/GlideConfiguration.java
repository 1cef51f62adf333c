package com.garvevik.horse;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a {
    @Override // com.bumptech.glide.d.a
    public final void a(GlideBuilder builder) {
        // Prefers ARGB_8888 decoding: full colour and alpha, four bytes per pixel.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
