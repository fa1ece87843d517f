// Stand-in for Minecraft 1.20.1 (class_5250 = net/minecraft/text/MutableText), written for this project: literal text and appended parts; formatting is taken and left out.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new CopyOnWriteArrayList<>();

    class_5250(String content) {
        this.content = content;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /**
     * The format is dropped; the real text applies it to its style.
     */
    public class_5250 method_27692(class_124 format) {
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(content);
        for (class_2561 sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
