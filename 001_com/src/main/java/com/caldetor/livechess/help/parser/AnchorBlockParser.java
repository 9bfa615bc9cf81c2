/*
 * Recognises a line holding only "{#name}" and opens an Anchor block there. A named anchor is a
 * container that continues on every later line, so the blocks that follow become its children. It
 * refuses Anchor children, so a later marker cannot nest inside it. An empty marker "{#}" yields
 * an unnamed, non-container block that ends at the next line.
 */
package com.caldetor.livechess.help.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

public class AnchorBlockParser extends AbstractBlockParser
    {
    /**
     * matches() is applied to the whole line, so only the marker plus trailing whitespace
     * qualifies: "{#setup}" gives "setup", "{#}" gives an empty group, and "{#a} text" is
     * rejected.
     */
    private static Pattern ANCHOR = Pattern.compile("^\\{#(\\S*)\\}\\s*");

    private Anchor anchor;

    public AnchorBlockParser(String name)
        {
        anchor = new Anchor(name);
        }

    @Override
    public boolean isContainer()
        {
        return (anchor.getName() != null);
        }

    @Override
    public boolean canContain(Block block)
        {
        return !(block instanceof Anchor);
        }

    @Override
    public Block getBlock()
        {
        return anchor;
        }

    @Override
    public BlockContinue tryContinue(ParserState state)
        {
        if (anchor.getName() == null)
            return BlockContinue.none();
        else
            return BlockContinue.atColumn(state.getIndex());
        }

    public static class Factory extends AbstractBlockParserFactory
        {

        @Override
        public BlockStart tryStart(final ParserState state, MatchedBlockParser matchedBlockParser)
            {
            // The marker must start the line, with no indentation and not after any enclosing
            // container's prefix.
            if (state.getIndent() > 0 || state.getIndex() > 0)
                return BlockStart.none();

            Matcher matcher = ANCHOR.matcher(state.getLine().getContent());
            if (matcher.matches())
                {
                String name = matcher.group(1);
                // An empty group is stored as a null name, which makes the block a non-container
                // that renders nothing.
                if (name.length() > 0)
                    return BlockStart.of(new AnchorBlockParser(name)).atColumn(matcher.end());
                else
                    return BlockStart.of(new AnchorBlockParser(null)).atColumn(matcher.end());
                }

            return BlockStart.none();
            }
        }

    }
