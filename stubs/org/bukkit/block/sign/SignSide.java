// Stand-in, not the real server API: one side of a sign's lines.
package org.bukkit.block.sign;

public class SignSide {

    private final String[] lines;
    private final int offset;

    public SignSide(String[] lines, int offset) {
        this.lines = lines;
        this.offset = offset;
    }

    public String getLine(int index) {
        return lines[offset + index];
    }

    public void setLine(int index, String line) {
        lines[offset + index] = line;
    }
}
