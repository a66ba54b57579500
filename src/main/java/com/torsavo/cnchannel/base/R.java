package com.torsavo.cnchannel.base;

public final class R {
  private R() {
  }

  public static final class array {
    public static int channel_permissions = 0x7f020003;

    private array() {
    }
  }

  public static final class drawable {
    public static int cmgame_baseexitdialog_bg = 0x7f0700f5;
    public static int cmgame_baseexitdialog_btn_payduanxin = 0x7f0700f6;
    public static int cmgame_baseexitdialog_btn_payother = 0x7f0700f7;
    public static int cmgame_baseexitdialog_btnpress = 0x7f0700f8;
    public static int cmgame_baseexitdialog_default_btncancle = 0x7f0700f9;
    public static int cmgame_baseexitdialog_default_btnok = 0x7f0700fa;

    private drawable() {
    }
  }

  public static final class id {
    public static int cmgame_baseexitdialog_btn_paywt = 0x7f0900b1;
    public static int cmgame_baseexitdialog_btn_payzfb = 0x7f0900b2;
    public static int exitgame_tv_title = 0x7f0900d5;

    private id() {
    }
  }

  public static final class layout {
    public static int cmgame_baseexitdialog = 0x7f0c0033;

    private layout() {
    }
  }

  public static final class style {
    public static int Channel_Translucent = 0x7f1200c8;
    public static int base_exit_dialog = 0x7f120195;

    private style() {
    }
  }
}
