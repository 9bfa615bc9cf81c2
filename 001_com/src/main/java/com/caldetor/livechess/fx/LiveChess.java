/*
 * Declares what the application shell offers to UI code: windows and dialogs, e-board info,
 * running API operations to an APIResult, saving the configuration through JAXB, restart and quit,
 * error and info messages, and opening documents.
 */
package com.caldetor.livechess.fx;

import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.ui.core.DialogComponent;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.WindowComponent;

import java.util.function.Consumer;

import javax.xml.bind.JAXBException;

public interface LiveChess {
    
    void showEBoardInfo(EBoardInfo eBoardInfo);

    void window(WindowComponent component, Consumer<? super WindowComponent> action);

    void close(WindowComponent component);

    void saveConfig() throws JAXBException;

    void dialog(UIView controller, DialogComponent components);

    void link(Object object);

    APIResult execute(APIOperation operation);

    void restart();
    
    void quit();

    void error(String title, String message, Exception e);

    void info(String title, String message);

    void showDocument(String uri);
    
}
