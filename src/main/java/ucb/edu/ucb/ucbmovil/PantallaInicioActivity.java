/*
 * Shows a splash layout, then after a fixed delay opens MainActivity and finishes itself, so Back
 * does not return to the splash.
 */
package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PantallaInicioActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before MainActivity is opened.
     */
    private long splashDelay = 3000; //3 segundos

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pantalla_inicio);

        final Timer timer = new Timer();
        // The task runs on the Timer's own background thread, and startActivity and finish are
        // called from there.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent mainIntent = new Intent().setClass(PantallaInicioActivity.this, MainActivity.class);
                startActivity(mainIntent);

                finish();
                //El timer no tiene otra tarea: se cancela para que su thread termine
                timer.cancel();
            }
        };

        // Runs the task once, splashDelay milliseconds after onCreate.
        timer.schedule(task, splashDelay);
    }
}
