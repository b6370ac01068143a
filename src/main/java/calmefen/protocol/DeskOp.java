/*
 * Lists the desk operations with their wire ids; parse maps an id back and throws
 * IllegalArgumentException when none matches.
 */
package calmefen.protocol;

public enum DeskOp {
    CLOSE("close"),
    TALK("talk"),
    PREVIEW("preview"),
    SEND("send"),
    OPEN("open"),
    TAKE("take"),
    REFRESH("refresh"),
    OUTBOX("outbox"),
    MOTTO("motto"),
    TITLE("title"),
    SYNC("sync");

    public final String id;

    DeskOp(String id) {
        this.id = id;
    }

    /**
     * Cached once, because values() returns a new array on each call.
     */
    private static final DeskOp[] OPERATIONS = values();

    public static DeskOp parse(String value) {
        for (DeskOp operation : OPERATIONS) {
            if (operation.id.equals(value)) return operation;
        }
        throw new IllegalArgumentException("Unknown DeskOp");
    }
}
