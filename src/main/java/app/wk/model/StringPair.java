/*
 * Mutable pair of two strings, first and second, set by the constructor and open to change
 * afterwards.
 */
package app.wk.model;

/**
 * 2项字符串数据对象
 */
public class StringPair {

    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
