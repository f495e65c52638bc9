package cn.mellelio.data;

/**
 * The "params" block of a server request, serialised by Gson under its field names.
 */
public class ParamsObj {

    private String last_cusor;

    public void setLast_cusor(String last_cusor) {
        this.last_cusor = last_cusor;
    }
}
