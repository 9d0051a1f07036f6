/*
 * Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc), which no registry serves: the recorded
 * parts (segments) of a recording session.
 */
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {

    private final List<String> parts = new ArrayList<>();

    void addPart(String path) {
        parts.add(path);
    }

    public void deleteAllParts() {
        for (String path : parts) {
            new File(path).delete();
        }
        parts.clear();
    }
}
