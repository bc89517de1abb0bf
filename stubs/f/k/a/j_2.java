// Stand-in for flutter_boost's Platform (obfuscated name kept): plain, no engine.
package f.k.a;

public abstract class j_2 {
    public d_2.BoostLifecycleListener a;
}
