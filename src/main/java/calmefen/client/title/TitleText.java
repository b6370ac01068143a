/*
 * Holds the title screen's shared text sources: the message bundle, the menu definition and a
 * signature joining title and subtitle.
 */
package calmefen.client.title;

import calmefen.client.ui.Menu;
import calmefen.content.Content;
import calmefen.content.Messages;

/** 标题页的文案与菜单。 */
final class TitleText {
    static final Messages COPY = Content.CLIENT.text("title/fox_title");
    static final Menu MENU = Menu.read("title");
    static final String SIGNATURE = MENU.text("title") + "  " + MENU.text("subtitle");

    private TitleText() {
    }
}
