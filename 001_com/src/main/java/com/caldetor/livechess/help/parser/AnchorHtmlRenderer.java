package com.caldetor.livechess.help.parser;

import java.util.Collections;

import org.commonmark.html.CustomHtmlRenderer;
import org.commonmark.html.HtmlWriter;
import org.commonmark.node.Node;
import org.commonmark.node.Visitor;

public class AnchorHtmlRenderer implements CustomHtmlRenderer
    {

    /**
     * Claims only Anchor nodes. Returning false leaves every other node to the default rendering.
     */
    @Override
    public boolean render(Node node, HtmlWriter html, Visitor visitor)
        {
        if (node instanceof Anchor)
            {
            renderAnchor((Anchor) node, html, visitor);
            return true;
            }

        return false;
        }

    private void renderAnchor(Anchor node, HtmlWriter html, Visitor visitor)
        {
        // A named anchor becomes a div with that id around its content; for example "{#setup}"
        // gives a div with id "setup". An unnamed anchor writes nothing.
        if (node.getName() != null)
            {
            html.line();
            html.tag("div", Collections.singletonMap("id", node.getName()));
            visitChildren(node, visitor);
            html.tag("/div");
            }
        }

    private void visitChildren(Anchor node, Visitor visitor)
        {
        for (Node child = node.getFirstChild(); child != null; child = child.getNext())
            {
            child.accept(visitor);
            }
        }

    }
