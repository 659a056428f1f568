package fr.protactile.procaisse.tpeCB;

// Stand-in of the card terminal's facade: no terminal is attached here and nothing sends a payment,
// so no response is ever awaited but when a test sets waitForResponseTPE.

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.FilerUtils;

public class TPEFacade {
    private static TPEFacade instance;
    boolean waitForResponseTPE;

    public static TPEFacade getInstance(JRootApp app) {
        if (instance == null) {
            instance = new TPEFacade();
        }
        return instance;
    }

    public boolean isActivated() {
        return Boolean.parseBoolean(AppConfig.getInstance(false, FilerUtils.getInstance().getFileProperties()).getProperty("tpe.activated"));
    }

    public boolean isWaitForResponseTPE() {
        return waitForResponseTPE;
    }
}
