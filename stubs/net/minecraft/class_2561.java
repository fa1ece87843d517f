// Stand-in for Minecraft 1.20.1 (class_2561 = net/minecraft/text/Text), written for this project: chat text.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    @Override
    String getString();
}
