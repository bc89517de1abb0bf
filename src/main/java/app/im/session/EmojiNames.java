/*
 * Fixed emoji table whose array position is the index of the drawable emoji_i.
 */
package app.im.session;

import java.util.HashMap;

/**
 * 表情名，第 i 个的图片是 drawable emoji_i；indexes 由 MApplication 填写。
 */
public class EmojiNames {
    /**
     * There are 24 names, indexes 0 to 23, so reordering them changes which picture each name
     * shows.
     */
    public static String[] names = {"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
            "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]",
            "[抓狂]", "[吐]", "[偷笑]", "[愉快]", "[白眼]", "[傲慢]"};
    public static HashMap<String, Integer> indexes = new HashMap<>();
}
