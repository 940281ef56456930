package br.com.selsaren.mapa;

/**
 * Um ponto do mapa: a ficha gravada (título da ficha e documento) na posição GPS em que foi
 * gravada. marcador é o matiz (0 a 360) da marca do ponto.
 */
public class FichaGPS {

    public static final float C_MARKER_RED = 0f;
    public static final float C_MARKER_ORANGE = 30f;
    public static final float C_MARKER_YELLOW = 60f;
    public static final float C_MARKER_GREEN = 120f;
    public static final float C_MARKER_CYAN = 180f;
    public static final float C_MARKER_AZURE = 210f;
    public static final float C_MARKER_BLUE = 240f;

    private final String titulo;
    private final String documento;
    private final double latitude;
    private final double longitude;
    private final String descricao;
    private final float marcador;

    public FichaGPS(String titulo, String documento, double latitude, double longitude, String descricao, float marcador) {
        this.titulo = titulo;
        this.documento = documento;
        this.latitude = latitude;
        this.longitude = longitude;
        this.descricao = descricao;
        this.marcador = marcador;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDocumento() {
        return documento;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDescricao() {
        return descricao;
    }

    public float getMarcador() {
        return marcador;
    }
}
