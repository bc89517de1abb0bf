// Stand-in for flutter_boost's container manager (obfuscated name kept): plain, holds nothing;
// open containers are tracked by BoostFlutterActivity itself.
package f.k.a;

public class i_2 {
}
