/*
 * Holds an opening's code, its name and an optional variation.
 */
package com.teldador.chess.pgn;

public class ECO {
    private String eco;
    private String opening; 
    private String variation;
    
    public ECO(String eco, String opening, String variation) {
        this.opening = opening;
        this.variation = variation;
        this.eco = eco;
    }

    /**
     * An opening with a variation gives "opening, variation"; a null variation gives the opening
     * alone.
     */
    public String getDescription() {
        if (variation == null) {
            return opening;
        } else {
            return opening + ", " + variation;
        }
    }

    public String getVariation() {
        return variation;
    }

    public String getEco() {
        return eco;
    }

    public String getOpening() {
        return opening;
    }
    
    @Override
    public String toString() {
        // Joins the non-null parts with ", " and skips separators for missing parts, so a null
        // code gives "opening, variation" with no leading comma.
        StringBuilder b = new StringBuilder();
        
        if (eco != null) {
            b.append(eco);
        }
        
        if (opening != null) {
            if (b.length() > 0) {
                b.append(", ");
            }
            
            b.append(opening);
        }
        
        if (variation != null) {
            if (b.length() > 0) {
                b.append(", ");
            }
            
            b.append(variation);
        }
        
        return b.toString();
    }
}
