/*
 * Turns dotted version strings into comparable pairs and decides whether the local version falls
 * in the remote audit window or below the remote minimum pack version. AuditPack fills in the
 * local version first, then setRemote adds the remote limits and URLs. Both checks return false
 * until setRemote has been called.
 */
package com.bratelio.plane.preGame;

import android.util.Log;

import org.json.JSONObject;

public class GameVers
{
    public String local_pack_ver = "";
    private boolean is_init = false;
    private String audit_game_url  = "";
    private String pack_down_url  = "";

    /**
     * Each major value stores first part times 1000 plus second part. For example, "2.3.15" gives
     * major 2003 and revision 15. The default of 1 stays whenever a string has fewer than three
     * parts.
     */
    private int remote_min_audit_major = 1;
    private int remote_min_audit_revision = 1;
    private int remote_max_audit_major = 1;
    private int remote_max_audit_revision = 1;

    private int remote_min_pack_major = 1;
    private int remote_min_pack_revision = 1;

    private int local_pack_major = 1;
    private int local_pack_revision = 1;

    /**
     * Inclusive range check on (major, revision) pairs. With min 1.0.5 (1000,5) and max 1.2.0
     * (1002,0), local 1.1.9 gives 1001 and passes. Local 1.2.1 fails because revision 1 is greater
     * than 0.
     */
    public boolean isAudit()
    {
        if(!is_init) return false;

        if(local_pack_major < remote_min_audit_major) return false;
        if(local_pack_major == remote_min_audit_major && local_pack_revision < remote_min_audit_revision)
            return false;
        if(local_pack_major > remote_max_audit_major) return false;
        if(local_pack_major == remote_max_audit_major && local_pack_revision > remote_max_audit_revision)
            return false;
        else
            return true;
    }

    public String getAuditUrl(){return audit_game_url;}

    /**
     * True only when local is strictly lower. With min 2.0.0 (2000,0), local 1.9.9 (1009) returns
     * true, while local 2.0.0 returns false.
     */
    public boolean  isPack(){

        if(!is_init) return false;
        if(remote_min_pack_major > local_pack_major) return true;
        if(remote_min_pack_major == local_pack_major && remote_min_pack_revision> local_pack_revision)
            return true;

        return false;
    }

    public String getPackUrl(){return pack_down_url;}

    public void setRemote(JSONObject vers){
        // Set before parsing, so an exception at any key still marks the object initialised. That
        // key and the ones after it keep their previous values.
        is_init = true;
        try {
            String min_audit_ver = vers.getString("min_audit_ver");
            setRemoteMinAuditVer(min_audit_ver);
            Log.w("remote  min_audit_ver", ">>>>>>>>>>>>>>>>>>" + min_audit_ver);

            String max_audit_ver = vers.getString("max_audit_ver");
            setRemoteMaxAuditVer(max_audit_ver);
            Log.w("remote  max_audit_ver", ">>>>>>>>>>>>>>>>>>" + max_audit_ver);

            String audit_entry = vers.getString("audit_entry");
            setAuditUrl(audit_entry);
            Log.w("setRemote  audit_entry", ">>>>>>>>>>>>>>>>>>" + audit_entry);

            String min_pack_ver = vers.getString("min_pack_ver");
            setRemoteMinPackVer(min_pack_ver);
            Log.w("setRemote  min_pack_ver", ">>>>>>>>>>>>>>>>>>" + min_pack_ver);

            String pack_entry = vers.getString("pack_entry");
            setPackUrl(pack_entry);
            Log.w("setRemote  pack_url", ">>>>>>>>>>>>>>>>>>" + pack_entry);
        }
        catch(Exception e){
            e.printStackTrace();
        }


    }

    private void setRemoteMinAuditVer(String ver){
        // split takes a regex, hence the escaped dot. Parts after the third are ignored, and a
        // non-integer part throws NumberFormatException, which setRemote catches.
        String[] vers = ver.split("\\.");
        if(vers.length < 3) return;
        remote_min_audit_major   = Integer.parseInt(vers[0]) * 1000 + Integer.parseInt(vers[1]);
        remote_min_audit_revision   = Integer.parseInt(vers[2]);
    }
    private void setRemoteMaxAuditVer(String ver){
        String[] vers = ver.split("\\.");
        if(vers.length < 3) return;
        remote_max_audit_major   = Integer.parseInt(vers[0]) * 1000 + Integer.parseInt(vers[1]);
        remote_max_audit_revision   = Integer.parseInt(vers[2]);
    }
    private void setAuditUrl(String url){
        audit_game_url = url;
    }
    private void setRemoteMinPackVer(String ver){
        String[] vers = ver.split("\\.");
        if(vers.length < 3) return;
        remote_min_pack_major = Integer.parseInt(vers[0]) * 1000 + Integer.parseInt(vers[1]);
        remote_min_pack_revision = Integer.parseInt(vers[2]);
    }
    /**
     * The raw string is stored even when it has too few parts to parse. Only NameNotFoundException
     * is caught by the caller setVersionName, so a NumberFormatException from a non-integer part
     * propagates out of it.
     */
    public void  setLocalPackVer(String ver){
        Log.w("setLocalPackVer", ">>>>>>>>>>>>>>>>>>" + ver);

        local_pack_ver = ver;

        String[] vers = ver.split("\\.");
        if(vers.length < 3) return;
        local_pack_major   = Integer.parseInt(vers[0]) * 1000 + Integer.parseInt(vers[1]);
        local_pack_revision   = Integer.parseInt(vers[2]);
    }
    private void setPackUrl(String url){
        pack_down_url = url;
    }
}
