// Plain stand-in for Xiaomi push (obfuscated name kept): the registration callback; nothing is ever delivered here.
package f.r.c.a;

public class l_2 {
}
