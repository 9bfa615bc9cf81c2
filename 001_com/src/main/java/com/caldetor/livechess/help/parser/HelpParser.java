package com.caldetor.livechess.help.parser;

import java.util.Collections;
import java.util.List;

import org.commonmark.Extension;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Renders a help page's markdown to HTML, with the anchor extension on both the parser and the
 * renderer.
 */
public class HelpParser
    {
    private final List<Extension> extensions = Collections.singletonList(new AnchorExtenstion());
    private final Parser parser = Parser.builder().extensions(extensions).build();
    private final HtmlRenderer renderer = HtmlRenderer.builder().extensions(extensions).build();

    public String compile(String markdown)
        {
        return renderer.render(parser.parse(markdown));
        }
    }
