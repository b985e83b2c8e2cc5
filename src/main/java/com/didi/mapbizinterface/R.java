package com.didi.mapbizinterface;

public final class R
{
  private R()
  {
  }
  
  public static final class id
  {
    public static final int normal = com.fenrano.api.export.R.id.normal;
    public static final int text = com.fenrano.api.export.R.id.text;
    public static final int text2 = com.fenrano.api.export.R.id.text2;
    public static final int center = com.fenrano.api.export.R.id.center;
    public static final int wrap_content = com.fenrano.api.export.R.id.wrap_content;
    public static final int button = com.fenrano.api.export.R.id.button;
    public static final int standard = com.fenrano.api.export.R.id.standard;
    public static final int none = com.fenrano.api.export.R.id.none;
    public static final int radio = com.fenrano.api.export.R.id.radio;

    private id()
    {
    }
  }
  
  public static final class string
  {
    public static final int app_name = com.fenrano.api.export.R.string.app_name;

    private string()
    {
    }
  }
}
