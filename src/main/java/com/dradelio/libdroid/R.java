package com.dradelio.libdroid;

public final class R {
    public static final class attr {
        public static final int context=0x7f010011;
    }
    public static final class color {
        public static final int black=0x7f07000c;
        public static final int blue=0x7f07000f;
        public static final int gray=0x7f07000d;
        public static final int green=0x7f070010;
        public static final int red=0x7f07000e;
        public static final int transparent=0x7f07000a;
        public static final int white=0x7f07000b;
    }
    public static final class drawable {
        public static final int bg_shadow_gradient=0x7f02002c;
        public static final int bg_shadow_reverse_gradient=0x7f02002d;
        public static final int blank=0x7f020038;
        public static final int ic_btn_refresh=0x7f0200a6;
        public static final int ic_btn_search=0x7f0200a7;
        public static final int ic_dialog_menu_generic=0x7f0200ad;
        public static final int ic_disclosure_dlg=0x7f0200ae;
        public static final int ic_menu_back=0x7f0200bf;
        public static final int ic_menu_edit=0x7f0200c0;
        public static final int ic_menu_help=0x7f0200c1;
        public static final int ic_menu_history=0x7f0200c2;
        public static final int ic_menu_invite=0x7f0200c3;
        public static final int ic_menu_logout=0x7f0200c4;
        public static final int ic_menu_preferences=0x7f0200c5;
        public static final int ic_menu_refresh=0x7f0200c6;
        public static final int ic_menu_search=0x7f0200c7;
        public static final int list_item_background=0x7f02015c;
        public static final int list_item_background_pressed=0x7f02015d;
        public static final int list_item_background_unselected=0x7f02015e;
        public static final int search_plate=0x7f020168;
    }
    public static final class id {
        public static final int asyncImageLoaderTask=0x7f0a0004;
        public static final int extra=0x7f0a0000;
        public static final int itemPosition=0x7f0a0005;
        public static final int pageContainer=0x7f0a0002;
        public static final int tabLayout=0x7f0a0001;
        public static final int wizardBar=0x7f0a0003;
    }
    public static final class integer {
        public static final int network_readTimeout=0x7f080001;
    }
    public static final class layout {
        public static final int dlg_datepicker=0x7f030001;
        public static final int dlg_input=0x7f030003;
        public static final int dlg_input_password=0x7f030004;
        public static final int list_item_detail=0x7f03001e;
        public static final int list_item_loading=0x7f03001f;
        public static final int list_item_text=0x7f030020;
        public static final int page_container=0x7f030051;
        public static final int page_list=0x7f030061;
    }
    public static final class array {
        public static final int selectorPicture=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int btnBack=0x7f060025;
        public static final int btnCancel=0x7f060026;
        public static final int btnDelete=0x7f060027;
        public static final int btnDiscard=0x7f060028;
        public static final int btnEdit=0x7f060029;
        public static final int btnFilter=0x7f06002a;
        public static final int btnHistory=0x7f06002b;
        public static final int btnHome=0x7f06002c;
        public static final int btnLocate=0x7f06002d;
        public static final int btnLogOut=0x7f06002e;
        public static final int btnMinus=0x7f060033;
        public static final int btnNo=0x7f060024;
        public static final int btnOk=0x7f060022;
        public static final int btnPlus=0x7f060032;
        public static final int btnRefresh=0x7f06002f;
        public static final int btnSearch=0x7f060030;
        public static final int btnSend=0x7f060031;
        public static final int btnYes=0x7f060023;
        public static final int mapApiKey_debug=0x7f060020;
        public static final int mapApiKey_release=0x7f060021;
        public static final int selectorPicture_profileImage=0x7f060034;
        public static final int selectorPicture_selectPhoto=0x7f060036;
        public static final int selectorPicture_takePhoto=0x7f060035;
        public static final int share_facebook=0x7f060037;
        public static final int share_lastfm=0x7f060038;
        public static final int share_tumblr=0x7f060039;
        public static final int share_twitter=0x7f06003a;
        public static final int text_invite=0x7f06003b;
        public static final int text_progress=0x7f06003c;
        public static final int text_share=0x7f06003d;
        public static final int wizard_cancel=0x7f06003e;
    }
    public static final class style {
        public static final int DefaultListView=0x7f0b0010;
        public static final int DetailListItem_detail=0x7f0b0004;
        public static final int DetailListItem_layout=0x7f0b0002;
        public static final int DetailListItem_title=0x7f0b0003;
        public static final int EditTextReadOnly=0x7f0b0018;
        public static final int HorizontalExpandingLayout=0x7f0b000a;
        public static final int HorizontalLayout=0x7f0b000b;
        public static final int HorizontalLine=0x7f0b0007;
        public static final int HorizontalSpacer=0x7f0b0016;
        public static final int HorizontalWrappingLayout=0x7f0b000c;
        public static final int PageContainer=0x7f0b0013;
        public static final int PageContainerLayout=0x7f0b0014;
        public static final int ShadowReverseView=0x7f0b0006;
        public static final int ShadowView=0x7f0b0005;
        public static final int Spacer=0x7f0b0015;
        public static final int StandardContentFrame=0x7f0b0009;
        public static final int StandardListView=0x7f0b0011;
        public static final int StandardListViewWithFooter=0x7f0b0012;
        public static final int TextListItem_layout=0x7f0b0000;
        public static final int TextListItem_text=0x7f0b0001;
        public static final int Theme_OpaqueApplication=0x7f0b0019;
        public static final int VerticalExpandingLayout=0x7f0b000d;
        public static final int VerticalLayout=0x7f0b000e;
        public static final int VerticalLine=0x7f0b0008;
        public static final int VerticalSpacer=0x7f0b0017;
        public static final int VerticalWrappingLayout=0x7f0b000f;
    }
    public static final class styleable {
        /** Attributes that can be used with a ActionBar.
           <p>Includes the following attributes:</p>
           <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #ActionBar_context com.dradelio.libdroid:context}</code></td><td></td></tr>
           </table>
           @see #ActionBar_context
         */
        public static final int[] ActionBar={
            0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link com.dradelio.libdroid.R.attr#context}
          attribute's value can be found in the {@link #ActionBar} array.
          @attr name com.dradelio.libdroid:context
        */
        public static final int ActionBar_context = 0;
    }
}
