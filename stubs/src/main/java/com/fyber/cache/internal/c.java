// Stand-in for the Fyber SDK (obfuscated video cache entry: state c, folder a, items d).
package com.fyber.cache.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class c {
    public int c;
    public File a;
    public List<h> d = new ArrayList<>();
}
