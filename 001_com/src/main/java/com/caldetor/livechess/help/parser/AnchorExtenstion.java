/*
 * Plugs anchor support into commonmark. On the parser side it registers the block parser factory
 * for "{#name}" lines, and on the renderer side it registers the HTML renderer for the resulting
 * Anchor nodes.
 */
package com.caldetor.livechess.help.parser;

import org.commonmark.renderer.html.HtmlRenderer;
import org.commonmark.parser.Parser;

public class AnchorExtenstion implements Parser.ParserExtension, HtmlRenderer.HtmlRendererExtension
    {

    @Override
    public void extend(Parser.Builder parserBuilder)
        {
        parserBuilder.customBlockParserFactory(new AnchorBlockParser.Factory());
        }

    @Override
    public void extend(HtmlRenderer.Builder rendererBuilder)
        {
        rendererBuilder.nodeRendererFactory(AnchorHtmlRenderer::new);
        }

    }
