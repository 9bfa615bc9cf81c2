/*
 * Classifies the side to move as in check, mated, stalemated or normal, and maps each result to
 * its notation suffix.
 */
package be.priratix;

public enum CheckState {

    CHECK("+"),
    CHECKMATE("#"),
    STALEMATE(""),
    NORMAL("");

    public static CheckState getState(Position position) {
        return getState(position.getBoard(), position);
    }

    public static CheckState getState(Board board, GameState state) {
        // hasMoves is true when the piece stream finds any move allowed on this board; together
        // with check it selects one of the four states.
        boolean hasMoves = board.stream(state)
                .move(m -> m.isAllowed(board))
                .matches();
        boolean check = board.isCheck(state.getColorToPlay().isWhite());
        if (check) {
            if (hasMoves) return CHECK;
            return CHECKMATE;
        }
        if (hasMoves) return NORMAL;
        return STALEMATE;
    }

    private String comment;

    CheckState(String comment) {
        this.comment = comment;
    }

    public String toAnnotation() { return comment; }

    public static String annotation(Position position) {
        return getState(position).toAnnotation();
    }

}
