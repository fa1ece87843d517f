// Stand-in for Minecraft 1.20.1 (class_2165 = net/minecraft/server/command/CommandOutput), written for this project.
package net.minecraft;

public interface class_2165 {
    void method_43496(class_2561 message);
}
