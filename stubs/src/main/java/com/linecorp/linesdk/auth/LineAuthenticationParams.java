// Stand-in for the LINE login SDK (com.linecorp.linesdk), which no registry here serves: only the members the app calls.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.io.Serializable;
import java.util.List;

/** What a login asks for (scopes, bot friendship prompt). */
public class LineAuthenticationParams implements Serializable {
    public enum BotPrompt { normal, aggressive }

    public final List<Scope> scopes;
    public final BotPrompt botPrompt;

    LineAuthenticationParams(Builder builder) {
        scopes = builder.scopes;
        botPrompt = builder.botPrompt;
    }

    public static class Builder {
        List<Scope> scopes;
        BotPrompt botPrompt;

        public Builder scopes(List<Scope> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder botPrompt(BotPrompt botPrompt) {
            this.botPrompt = botPrompt;
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(this);
        }
    }
}
