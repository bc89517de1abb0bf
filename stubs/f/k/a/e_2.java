// Stand-in for flutter_boost's Platform made from a ConfigBuilder (obfuscated name kept): plain, no engine.
package f.k.a;

public class e_2 extends j_2 {
    public d_2.b_2 a;

    public e_2(d_2.b_2 config) {
        this.a = config;
    }
}
