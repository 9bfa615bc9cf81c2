/*
 * Checks how HelpParser.compile turns anchor lines such as {#first} into div wrappers: a named
 * anchor wraps what follows until the next anchor or the end, while an empty name or an indented
 * line, read as code, makes no div.
 */
package com.caldetor.livechess.help.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HelpParserTest {

	@Test
	void namedAnchorWrapsWhatFollowsUntilTheNextAnchor() {
		String html = new HelpParser().compile("# Title\n{#first}\nOne\n\n{#second}\n* Two\n");
		assertEquals("<h1>Title</h1>\n<div id=\"first\">\n<p>One</p>\n</div>\n<div id=\"second\">\n<ul>\n<li>Two</li>\n</ul>\n</div>",
				html.trim());
	}

	@Test
	void unnamedOrIndentedAnchorWritesNoDiv() {
		assertEquals("<p>Text</p>", new HelpParser().compile("{#}\nText\n").trim());
		assertEquals("<pre><code>{#code}\n</code></pre>", new HelpParser().compile("    {#code}\n").trim());
	}
}
