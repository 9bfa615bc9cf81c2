/*
 * Markdown block node carrying an anchor name; a null name stands for the empty marker "{#}".
 */
package com.caldetor.livechess.help.parser;

import org.commonmark.node.CustomBlock;

public class Anchor extends CustomBlock
    {
    private String name;


    public Anchor(String name)
        {
        super();
        this.name = name;
        }

    public String getName()
        {
        return name;
        }

    }
