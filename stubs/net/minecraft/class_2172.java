// Stand-in for Minecraft 1.20.1 (class_2172 = net/minecraft/command/CommandSource), written for this project.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

public interface class_2172 {
    /** Offers each candidate that starts with what is typed so far, case aside. */
    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            // Only prefixes match in this stub, unlike Minecraft, which also matches after each
            // underscore.
            if (candidate.toLowerCase(java.util.Locale.ROOT).startsWith(typed)) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
