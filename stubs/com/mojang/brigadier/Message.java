// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: a displayable message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
