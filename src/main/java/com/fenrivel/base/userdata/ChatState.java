/*
 * Conversation id lists start empty and the parser replaces each one whole.
 */
package com.fenrivel.base.userdata;

import java.util.ArrayList;
import java.util.List;

public class ChatState {
    public List<String> privateConversations = new ArrayList<>();
    public List<String> globalConversations = new ArrayList<>();
}
