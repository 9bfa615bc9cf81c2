/*
 * Represents a Chess960 start setting in one of three forms: the shared ANY case, the shared
 * STANDARD case, or a numbered position from 1 to 960. valueOf turns "ANY" and "STANDARD" into the
 * two shared instances and parses any other text as a position number, so each value's toString
 * text can be read back through valueOf.
 */
package com.caldetor.livechess.api.constants;

public abstract class Chess960Setup {

    public static Chess960Setup valueOf(String string) {
        if (string==null) throw new IllegalArgumentException();
        switch(string) {
        case "ANY":
            return ANY;
        case "STANDARD":
            return STANDARD_CHESS;
        // Any other text must parse as an integer, or a NumberFormatException is thrown. "0" or
        // "961" parse, but the constructor then rejects them. Each call returns a new object, so
        // compare positions with equals, not ==.
        default: int i = Integer.parseInt(string);
            return new Chess960Position(i);
        }
    }

    /**
     * A private constructor keeps every subtype nested in this class.
     */
    private Chess960Setup() {
    }

    private static class Chess960Case extends Chess960Setup {
        private String value;
        
        public Chess960Case(String value) {
            this.value=value;
        }
        
        @Override
        public String toString() {
            return value;
        }
    }
    
    public static class Chess960Position extends Chess960Setup {
        private int position;
        
        private Chess960Position(int position) {
            if (position<1 || position > 960) throw new IllegalArgumentException("Positon must be between 1 and 960");
            this.position = position;
        }
        
        @Override
        public String toString() {
            return Integer.toString(position);
        }

        @Override
        public int hashCode() {
            // Equality and hashing use the class and the number only, so two parses of "518" are
            // equal and hash alike.
            return this.getClass().hashCode() ^ position;
        }
        
        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null) return false;
            if (getClass() == object.getClass()) {
                return position == ((Chess960Position) object).position;
            } else {
                return false;
            }
        }
        
        public int getNr() {
            return position;
        }
    }
    
    /**
     * These two are compared by identity, since Chess960Case has no equals; valueOf always hands
     * back these same instances.
     */
    public static final Chess960Setup ANY = new Chess960Case("ANY");
    public static final Chess960Setup STANDARD_CHESS = new Chess960Case("STANDARD");
}
