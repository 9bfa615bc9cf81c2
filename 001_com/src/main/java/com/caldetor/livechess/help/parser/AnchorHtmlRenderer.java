/*
 * Renders named Anchor nodes as a div whose id is the anchor name, wrapped around the HTML of the
 * blocks the anchor contains. For example, "{#setup}" followed by a paragraph becomes a div with
 * id "setup" around that paragraph.
 */
package com.caldetor.livechess.help.parser;

import java.util.Collections;
import java.util.Set;

import org.commonmark.node.Node;
import org.commonmark.renderer.NodeRenderer;
import org.commonmark.renderer.html.HtmlNodeRendererContext;
import org.commonmark.renderer.html.HtmlWriter;

public class AnchorHtmlRenderer implements NodeRenderer
    {
    private final HtmlNodeRendererContext context;

    public AnchorHtmlRenderer(HtmlNodeRendererContext context)
        {
        this.context = context;
        }

    /**
     * Claims only Anchor nodes, leaving every other node to the default rendering.
     */
    @Override
    public Set<Class<? extends Node>> getNodeTypes()
        {
        return Collections.singleton(Anchor.class);
        }

    @Override
    public void render(Node node)
        {
        renderAnchor((Anchor) node, context.getWriter());
        }

    private void renderAnchor(Anchor node, HtmlWriter html)
        {
        // Unnamed anchors produce no output; they are never containers, so they hold no children
        // that could be lost.
        if (node.getName() != null)
            {
            html.line();
            html.tag("div", Collections.singletonMap("id", node.getName()));
            visitChildren(node);
            html.tag("/div");
            }
        }

    /**
     * Each child goes back through the context, so it is drawn by whichever renderer claims its
     * node type.
     */
    private void visitChildren(Anchor node)
        {
        for (Node child = node.getFirstChild(); child != null; child = child.getNext())
            {
            context.render(child);
            }
        }

    }
