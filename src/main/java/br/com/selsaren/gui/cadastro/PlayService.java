package br.com.selsaren.gui.cadastro;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Localizacao (GPS) das telas: entre start() e stop() recebe as posicoes do provedor GPS. A ultima posicao
 * recebida fica disponivel para a gravacao das fichas (getUltimaLocalizacao).
 */
public class PlayService implements LocationListener {
    private static Location ultimaLocalizacao;

    private final Context contexto;
    private final LocationListener listener;
    private final Runnable acaoFalha;

    public PlayService(Context contexto, LocationListener listener, Runnable acaoFalha) {
        this.contexto = contexto;
        this.listener = listener;
        this.acaoFalha = acaoFalha;
    }

    public static Location getUltimaLocalizacao() {
        return ultimaLocalizacao;
    }

    /** sem permissao ou sem GPS ligado, esquece a ultima posicao e executa a acao de falha */
    public void start() {
        LocationManager locationManager = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        if ((ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ultimaLocalizacao = null;
            if (acaoFalha != null) {
                acaoFalha.run();
            }
            return;
        }
        if (ultimaLocalizacao == null) {
            ultimaLocalizacao = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
    }

    public void stop() {
        ((LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        ultimaLocalizacao = location;
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
